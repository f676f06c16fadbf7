// Part of the Firestore stand-in (Firestore is not served): turns values and POJOs into stored
// fields and back. A POJO's properties are its public getters, named by PropertyName where
// given; stored values are read back through public setters or fields of those names.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

final class ClassMapper {
    private ClassMapper() {
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> copy(Map<String, Object> data) {
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) value = copy((Map<String, Object>) value);
            copy.put(entry.getKey(), value);
        }
        return copy;
    }

    /** Stored fields of a Map or POJO; null server timestamps become {@code now}. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> serialize(Object data, Timestamp now) {
        Object value = serializeValue(data, now);
        if (!(value instanceof Map)) {
            throw new IllegalArgumentException("A document must be a Map or a POJO: " + data);
        }
        return (Map<String, Object>) value;
    }

    static Object serializeValue(Object value, Timestamp now) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Timestamp || value instanceof DocumentReference) {
            return value;
        }
        if (value == FieldValue.SERVER_TIMESTAMP) return now;
        if (value instanceof Double) return value;
        // Any non-Double number is cut to a long here, so a Float 2.5f is stored as 2, whereas
        // Firestore keeps floats as doubles.
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), serializeValue(entry.getValue(), now));
            }
            return map;
        }
        // Lists and Dates also end up here and become maps of their public getters (an ArrayList
        // gives an empty map), unlike Firestore, which stores lists as arrays and Dates as
        // Timestamps.
        return serializePojo(value, now);
    }

    private static Map<String, Object> serializePojo(Object pojo, Timestamp now) {
        Map<String, Object> map = new LinkedHashMap<>();
        Class<?> type = pojo.getClass();
        try {
            for (Method method : type.getMethods()) {
                String name = getterProperty(method);
                if (name == null) continue;
                Object value = method.invoke(pojo);
                if (value == null && (method.isAnnotationPresent(ServerTimestamp.class) || serverTimestampField(type, name))) {
                    value = now;
                }
                map.put(name, serializeValue(value, now));
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not serialize " + type.getName(), e);
        }
        return map;
    }

    static <T> T deserialize(Map<String, Object> data, Class<T> type) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T pojo = constructor.newInstance();
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                Method setter = setter(type, entry.getKey());
                if (setter != null) {
                    setter.invoke(pojo, convert(entry.getValue(), setter.getParameterTypes()[0]));
                    continue;
                }
                Field field = field(type, entry.getKey());
                if (field != null) {
                    field.setAccessible(true);
                    field.set(pojo, convert(entry.getValue(), field.getType()));
                }
            }
            return pojo;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize " + type.getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return type.isPrimitive() ? convert(type == boolean.class ? Boolean.FALSE : (Object) 0L, type) : null;
        }
        if (type == long.class || type == Long.class) return ((Number) value).longValue();
        if (type == double.class || type == Double.class) return ((Number) value).doubleValue();
        if (value instanceof Map && !type.isAssignableFrom(Map.class)) {
            return deserialize((Map<String, Object>) value, type);
        }
        if (!type.isPrimitive() && !type.isInstance(value)) {
            throw new RuntimeException("Failed to convert value of type " + value.getClass().getName()
                    + " to " + type.getName());
        }
        return value;
    }

    private static String getterProperty(Method method) {
        if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
                || method.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = method.getName();
        // Only get-prefixed methods count here; Firestore also reads is-prefixed boolean getters
        // and public fields, which this stub leaves out of the stored map.
        if (!name.startsWith("get") || name.length() <= 3) return null;
        PropertyName annotation = method.getAnnotation(PropertyName.class);
        return annotation != null ? annotation.value() : decapitalize(name.substring(3));
    }

    private static Method setter(Class<?> type, String property) {
        for (Method method : type.getMethods()) {
            if (method.getParameterTypes().length != 1 || !method.getName().startsWith("set")
                    || method.getName().length() <= 3) {
                continue;
            }
            PropertyName annotation = method.getAnnotation(PropertyName.class);
            String name = annotation != null ? annotation.value() : decapitalize(method.getName().substring(3));
            if (name.equals(property)) return method;
        }
        return null;
    }

    private static Field field(Class<?> type, String property) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && fieldProperty(field).equals(property)) return field;
            }
        }
        return null;
    }

    private static boolean serverTimestampField(Class<?> type, String property) {
        Field field = field(type, property);
        return field != null && field.isAnnotationPresent(ServerTimestamp.class);
    }

    private static String fieldProperty(Field field) {
        PropertyName annotation = field.getAnnotation(PropertyName.class);
        return annotation != null ? annotation.value() : field.getName();
    }

    /** Leading capitals are lowered, so getURL gives "url" and getUser_name "user_name". */
    private static String decapitalize(String name) {
        char[] chars = name.toCharArray();
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) {
            chars[i] = Character.toLowerCase(chars[i]);
        }
        return new String(chars);
    }
}
