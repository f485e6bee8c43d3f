/*
 * Converts a value to a requested class. Null comes back as null, and a value already of that
 * class is returned unchanged. A source that either check on options.h() accepts goes through
 * i_2.b. Anything else goes to the converter that the table from mapperProvider gives for the
 * target class. The static table supplies one converter for each boxed type and, for the numeric
 * types and boolean, the matching primitive class. Each nested converter returns null for null
 * input and then either checks the input's class or works from its toString().
 */
package app.mapper;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.Callable;

import j9.a_2;

import le.j_2;
import le.k_2;

import he.i_2;

public class DefaultMapper implements Mapper {

    /**
     * Shared by every instance built with the no-argument constructor; the static block passes it
     * each converter once, when the class is loaded.
     */
    private static j_2 converters = new j_2();

    static {
        // Wrapper and primitive classes both get a converter because map's isAssignableFrom check
        // fails for a primitive target: int.class is not assignable from Integer, so map(5,
        // int.class, ...) reaches this table.
        converters.d(Long.class, new LongConverter());
        converters.d(long.class, new LongConverter());
        converters.d(Integer.class, new IntegerConverter());
        converters.d(int.class, new IntegerConverter());
        converters.d(Double.class, new DoubleConverter());
        converters.d(double.class, new DoubleConverter());
        converters.d(Float.class, new FloatConverter());
        converters.d(float.class, new FloatConverter());
        converters.d(BigDecimal.class, new BigDecimalConverter());
        converters.d(String.class, new StringConverter());
        converters.d(Date.class, new DateConverter());
        converters.d(BigInteger.class, new BigIntegerConverter());
        converters.d(boolean.class, new BooleanConverter());
    }

    /**
     * Called on every map call, so a supplied Callable can return a different table each time.
     */
    private final Callable<j_2> mapperProvider;

    public DefaultMapper(Callable<j_2> mapperProvider) {
        this.mapperProvider = mapperProvider;
    }

    /**
     * The lambda captures this parameter, which shadows the static field, so the given table is
     * used instead of the shared one.
     */
    public DefaultMapper(j_2 converters) {
        this(() -> converters);
    }

    /**
     * Here converters resolves to the static field, so all default instances share one table.
     */
    public DefaultMapper() {
        this(converters);
    }

    @Override
    public <T> T map(Object source, Class<T> target, a_2 options) {

        // options is first read only after this and the assignability check, so those two paths
        // never touch it.
        if (source == null) {
            return null;
        }

        // Subclasses count too: an Integer mapped to Number is returned as the same object.
        if (target.isAssignableFrom(source.getClass())) {
            return (T) source;
        }

        try {

            // When either check accepts the source, the value from options.h().b(source) goes with
            // the target to i_2.b and the converter table is skipped.
            if (options.h().a(source) || options.h().d(source)) {
                return (T) i_2.b(options.h().b(source), target);

            }

            j_2 cs = mapperProvider.call();
            // The converter is chosen by target alone; the source's class is checked inside that
            // converter's b.
            k_2<?> converter = cs.a(target);
            return (T) converter.b(source);

        } catch (Exception ex) {
            // Every exception from the try block is rethrown wrapped in a new MappingException,
            // including a MappingException a converter threw or a NumberFormatException from
            // parsing.
            throw new MappingException(ex);
        }

    }

    private static class BooleanConverter extends k_2<Boolean> {
        public BooleanConverter() {
            super(null);
        }

        /**
         * Only a Boolean passes; a String such as "true" or a number is rejected rather than
         * parsed.
         */
        @Override
        public Boolean b(Object input) {
            if (input == null) return null;
            if (!Boolean.class.isAssignableFrom(input.getClass())) {
                throw new MappingException("can not map a " + input.getClass() + " to " + Boolean.class.getName());
            }
            return (Boolean) input;
        }
    }

    private static class DateConverter extends k_2<Date> {
        public DateConverter() {
            super(null);
        }

        @Override
        public Date b(Object input) {
            if (input == null) return null;
            if (Date.class.isAssignableFrom(input.getClass())) {
                return (Date) input;
            }
            // A Long is read as milliseconds since the epoch, as the Date(long) constructor
            // defines; an Integer is not accepted.
            if (Long.class.isAssignableFrom(input.getClass())) {
                return new Date((long) input);
            }

            if (String.class.isAssignableFrom(input.getClass())) {
                try {
                    // DateFormat.getInstance() uses the SHORT date and time style of the default
                    // locale, so which text parses depends on the device locale.
                    return DateFormat.getInstance().parse(input.toString());
                } catch (ParseException ex) {
                    throw new MappingException(ex);
                }
            }
            throw new MappingException("can not map a " + input.getClass() + " to " + Date.class.getName());
        }
    }

    private static class BigIntegerConverter extends k_2<BigInteger> {
        public BigIntegerConverter() {
            super(null);
        }

        @Override
        public BigInteger b(Object input) {
            if (input == null) {
                return null;
            }
            // Works through toString, so "42" and Long 42 succeed, but Double 42.0 prints as
            // "42.0" and throws NumberFormatException.
            return new BigInteger(input.toString());
        }
    }

    private static class StringConverter extends k_2<String> {
        public StringConverter() {
            super(null);
        }

        @Override
        public String b(Object input) {
            if (input == null) {
                return null;
            }
            // Any non-null object is accepted; the result is whatever its toString() returns.
            return input.toString();
        }
    }

    private static class BigDecimalConverter extends k_2<BigDecimal> {
        public BigDecimalConverter() {
            super(null);
        }

        @Override
        public BigDecimal b(Object input) {
            if (input == null) {
                return null;
            }
            // Going through toString keeps the decimal text a Double prints: Double 0.1 gives
            // BigDecimal 0.1, not the binary value's full expansion that new BigDecimal(0.1) would
            // carry.
            return new BigDecimal(input.toString());
        }
    }

    private static class FloatConverter extends k_2<Float> {
        public FloatConverter() {
            super(null);
        }

        @Override
        public Float b(Object input) {
            if (input == null) return null;
            if (Float.class.isAssignableFrom(input.getClass())) {
                return (Float) input;
            } else if (Integer.class.isAssignableFrom(input.getClass())) {
                return ((Integer) input).floatValue();
            } else if (Long.class.isAssignableFrom(input.getClass())) {
                // Narrowing can lose precision: Long 16777217 (2^24 + 1) becomes 1.6777216E7.
                return ((Long) input).floatValue();
            } else if (BigDecimal.class.isAssignableFrom(input.getClass())) {
                return ((BigDecimal) input).floatValue();
            } else if (Double.class.isAssignableFrom(input.getClass())) {
                return ((Double) input).floatValue();
            } else if (String.class.isAssignableFrom(input.getClass())) {
                // Text like "abc" throws NumberFormatException, which map wraps in
                // MappingException.
                return Float.valueOf((String) input);
            }
            throw new MappingException("can not map a " + input.getClass() + " to " + Float.class.getName());
        }
    }

    private static class DoubleConverter extends k_2<Double> {
        public DoubleConverter() {
            super(null);
        }

        @Override
        public Double b(Object input) {
            if (input == null) {
                return null;
            }
            if (Double.class.isAssignableFrom(input.getClass())) {
                return (Double) input;
            } else if (Integer.class.isAssignableFrom(input.getClass())) {
                return ((Integer) input).doubleValue();
            } else if (Long.class.isAssignableFrom(input.getClass())) {
                // Longs above 2^53 can round: 9007199254740993L becomes 9007199254740992.0.
                return ((Long) input).doubleValue();
            } else if (BigDecimal.class.isAssignableFrom(input.getClass())) {
                return ((BigDecimal) input).doubleValue();
            } else if (Float.class.isAssignableFrom(input.getClass())) {
                return ((Float) input).doubleValue();
            } else if (String.class.isAssignableFrom(input.getClass())) {
                return Double.valueOf((String) input);
            }
            throw new MappingException("can not map a " + input.getClass() + " to " + Double.class.getName());
        }
    }

    private static class LongConverter extends k_2<Long> {
        public LongConverter() {
            super(null);
        }

        @Override
        public Long b(Object input) {
            if (input == null) {
                return null;
            }
            if (Long.class.isAssignableFrom(input.getClass())) {
                return (Long) input;
            } else if (Integer.class.isAssignableFrom(input.getClass())) {
                return ((Integer) input).longValue();
            } else if (Double.class.isAssignableFrom(input.getClass())) {
                // Double, Float and BigDecimal inputs are truncated toward zero, so 3.9 gives 3
                // and -3.9 gives -3. A Double NaN gives 0, and a Double above the long range gives
                // Long.MAX_VALUE.
                return ((Double) input).longValue();
            } else if (BigDecimal.class.isAssignableFrom(input.getClass())) {
                return ((BigDecimal) input).longValue();
            } else if (Float.class.isAssignableFrom(input.getClass())) {
                return ((Float) input).longValue();
            } else if (String.class.isAssignableFrom(input.getClass())) {
                // Only integer text parses: "12" works, while "12.0" throws NumberFormatException.
                return Long.valueOf((String) input);
            }

            throw new MappingException("can not map a " + input.getClass() + " to " + Long.class.getName());
        }
    }

    private static class IntegerConverter extends k_2<Integer> {
        public IntegerConverter() {
            super(null);
        }

        @Override
        public Integer b(Object input) {
            if (input == null) return null;
            if (Integer.class.isAssignableFrom(input.getClass())) {
                return (Integer) input;
            } else if (Long.class.isAssignableFrom(input.getClass())) {
                // Only the low 32 bits are kept: Long 4294967297 (2^32 + 1) becomes 1, with no
                // overflow error.
                return ((Long) input).intValue();
            } else if (Double.class.isAssignableFrom(input.getClass())) {
                return ((Double) input).intValue();
            } else if (BigDecimal.class.isAssignableFrom(input.getClass())) {
                return ((BigDecimal) input).intValue();
            } else if (Float.class.isAssignableFrom(input.getClass())) {
                return ((Float) input).intValue();
            } else if (String.class.isAssignableFrom(input.getClass())) {
                return Integer.valueOf((String) input);
            }

            throw new MappingException("can not map a " + input.getClass() + " to " + Integer.class.getName());
        }
    }
}
