/*
 * Stand-in for the device's OpenGL ES renderer (no GPU here), for tests and the start only: one
 * object that is GL10, GL11 and GL11Ext. glGetString answers version, renderer and extensions,
 * glGenTextures and glGenBuffers hand out fresh ids, every other call only counts itself.
 */
package com.teltedex.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class GLStandIn implements InvocationHandler {
    public final GL10 gl = (GL10) Proxy.newProxyInstance(GLStandIn.class.getClassLoader(),
            new Class<?>[] {GL10.class, GL11.class, GL11Ext.class}, this);

    private final Map<String, Integer> calls = new ConcurrentHashMap<String, Integer>();
    private int nextId = 1;

    /** How often the named GL call was made. */
    public int count(String method) {
        Integer n = calls.get(method);
        return n == null ? 0 : n;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        calls.merge(name, 1, Integer::sum);
        if (name.equals("glGetString")) {
            int which = (Integer) args[0];
            return which == GL10.GL_VERSION ? "OpenGL ES-CM 1.1"
                    : which == GL10.GL_RENDERER ? "GL stand-in"
                    : "GL_OES_draw_texture GL_OES_vertex_buffer_object";
        }
        if (name.equals("glGenTextures") || name.equals("glGenBuffers")) {
            int[] ids = (int[]) args[1];
            for (int i = 0; i < (Integer) args[0]; i++) {
                ids[(Integer) args[2] + i] = nextId++;
            }
            return null;
        }
        Class<?> type = method.getReturnType();
        return type == int.class ? (Object) 0 : type == boolean.class ? (Object) false : null;
    }
}
