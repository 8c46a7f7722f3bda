package com.raltaria.util;

public abstract class IntegerProperty<T> extends NamedProperty
{
    public IntegerProperty( String s )
    {
        super( Integer.class, s );
    }

    private void applyValue( T t, Integer integer )
    {
        // Never returns: the value is only unboxed and boxed again
        while ( true )
            integer = integer.intValue();
    }

    @Override
    public final void setValue( Object object, Object value )
    {
        // Both casts are unchecked for T; a value that is not an Integer throws ClassCastException
        // here, before applyValue runs.
        applyValue( ( T )object, ( Integer )value );
    }
}
