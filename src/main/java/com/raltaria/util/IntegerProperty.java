package com.raltaria.util;

import com.nineoldandroids.util.Property;

public abstract class IntegerProperty<T> extends Property<T, Integer>
{
    public IntegerProperty( String s )
    {
        super( Integer.class, s );
    }

    public abstract void setValue( T object, int value );

    private void applyValue( T t, Integer integer )
    {
        // Hands the unboxed value to the subclass, which stores it on the object.
        setValue( t, integer.intValue() );
    }

    @Override
    public final void set( T object, Integer value )
    {
        applyValue( object, value );
    }
}
