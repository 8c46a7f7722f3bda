package com.raltaria.util;

public abstract class IntegerProperty<T> extends NamedProperty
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
    public final void setValue( Object object, Object value )
    {
        // Both casts are unchecked for T; a value that is not an Integer throws ClassCastException
        // here, before applyValue runs.
        applyValue( ( T )object, ( Integer )value );
    }
}
