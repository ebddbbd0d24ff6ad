/*
 * Finds fields carrying a given annotation by walking a class and each of its superclasses,
 * scanning declared fields of any visibility. findFields collects every match, subclass fields
 * before inherited ones. hasAnnotatedFields stops at the first match.
 */
package com._1c.ring.framework.impl.definition;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Reflection helpers.
 *
 */
final class Reflections {

    private Reflections() { }

    static List<Field> findFields(Class<?> target, Class<? extends Annotation> ann) {
        List<Field> result = new ArrayList<>();
        Class<?> superClazz = target;

        while (superClazz != null) {
            for (Field f : superClazz.getDeclaredFields()) {
                if (f.getAnnotation(ann) != null) {
                    result.add(f);
                }
            }

            // getSuperclass returns null after Object, or at once for interfaces, which ends the
            // loop.
            superClazz = superClazz.getSuperclass();
        }

        return result;
    }

    static boolean hasAnnotatedFields(Class<?> target, Class<? extends Annotation> ann) {
        Class<?> superClazz = target;

        while (superClazz != null) {
            for (Field f : superClazz.getDeclaredFields()) {
                if (f.getAnnotation(ann) != null) {
                    return true;
                }
            }

            superClazz = superClazz.getSuperclass();
        }

        return false;
    }
}
