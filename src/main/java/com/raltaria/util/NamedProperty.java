package com.raltaria.util;

/**
 * A property of a given type, known by its name, whose value is set on an object.
 */
public abstract class NamedProperty
{
    private final Class<?> type;
    private final String name;

    public NamedProperty( Class<?> type, String name )
    {
        this.type = type;
        this.name = name;
    }

    public abstract void setValue( Object object, Object value );
}
