/*
 * Reflection-based binding between annotated fields and views or resources. The inject methods
 * gather the object's non-static fields, including those of its app superclasses, read each
 * field's annotation, look up the target and write it with set. The unInject methods walk the same
 * fields and write null back. A missing view or resource is logged and the field keeps its value,
 * and a failed write is logged rather than thrown.
 */
package com.talrevio.framework.injector;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.talrevio.sdk.log.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Binds @InjectView fields to views (by id, or by tag when no id is given) and @InjectResource
 * fields to resources (by id, or by name), and sets them back to null.
 */
public class ViewInjector {

    public static void injectViewMembers(Activity activity) {
        // Call after setContentView; before that the decor view holds none of the layout's views
        // and each field is logged as missing.
        injectViewMembers(activity, activity.getWindow().getDecorView());
    }

    /**
     * Looks the views up under root.
     */
    public static void injectViewMembers(Object object, View root) {
        if (object == null || root == null) {
            return;
        }
        for (Field field : fieldsOf(object)) {
            InjectView inject = field.getAnnotation(InjectView.class);
            if (inject == null) {
                continue;
            }
            // The value attribute wins over id; -1 is treated as unset, so only when both are -1
            // is the tag used.
            int id = inject.value() != -1 ? inject.value() : inject.id();
            View view = null;
            if (id != -1) {
                view = root.findViewById(id);
            } else if (!TextUtils.isEmpty(inject.tag())) {
                view = root.findViewWithTag(inject.tag());
            }
            // Reached when neither id nor tag is set or nothing under root matches; the field
            // keeps whatever it held.
            if (view == null) {
                Logger.info("ViewInjector", "no view for " + object.getClass().getSimpleName() + "." + field.getName());
                continue;
            }
            set(object, field, view);
        }
    }

    /**
     * Fills String, String[], int (integer or color) and Drawable fields.
     */
    public static void injectResourceMembers(Object object, Application application) {
        if (object == null || application == null) {
            return;
        }
        Resources res = application.getResources();
        for (Field field : fieldsOf(object)) {
            InjectResource inject = field.getAnnotation(InjectResource.class);
            if (inject == null) {
                continue;
            }
            Class<?> type = field.getType();
            int id = inject.value();
            if (id == -1 && !TextUtils.isEmpty(inject.name())) {
                // The field type picks the resource type for a name lookup; any other type
                // searches "integer" and is then skipped below.
                String defType = type == String.class ? "string" : type == String[].class ? "array"
                        : type == Drawable.class ? "drawable" : "integer";
                id = res.getIdentifier(inject.name(), defType, application.getPackageName());
                // An int field may name a color instead, e.g. an int field named "accent" with no
                // integer resource but a color resource of that name resolves to the color.
                if (id == 0 && type == int.class) {
                    id = res.getIdentifier(inject.name(), "color", application.getPackageName());
                }
            }
            // -1 means neither an id nor a name was given; 0 is what getIdentifier returns when
            // the name is not found.
            if (id == -1 || id == 0) {
                continue;
            }
            try {
                Object value;
                if (type == String.class) {
                    value = res.getString(id);
                } else if (type == String[].class) {
                    value = res.getStringArray(id);
                } else if (type == Drawable.class) {
                    value = res.getDrawable(id);
                } else if (type == int.class) {
                    // The resource's own type decides how an int is read, so an int field given a
                    // color id gets the ARGB colour rather than an integer.
                    value = "color".equals(res.getResourceTypeName(id)) ? res.getColor(id) : res.getInteger(id);
                } else {
                    // Field types other than these four are left alone even when the id resolved.
                    continue;
                }
                set(object, field, value);
            } catch (Resources.NotFoundException e) {
                Logger.info("ViewInjector", "no resource for " + field.getName() + ": " + e.getMessage());
            }
        }
    }

    public static void unInjectViewMembers(Object object) {
        unInject(object, InjectView.class);
    }

    public static void unInjectResourceMembers(Object object) {
        unInject(object, InjectResource.class);
    }

    /**
     * Clears both kinds of annotated field so the object no longer holds on to views, strings or
     * drawables.
     */
    public static void unInjectAll(Object object) {
        unInjectViewMembers(object);
        unInjectResourceMembers(object);
    }

    private static void unInject(Object object, Class<? extends java.lang.annotation.Annotation> annotation) {
        if (object == null) {
            return;
        }
        for (Field field : fieldsOf(object)) {
            // Primitive fields are skipped because a primitive field cannot be set to null, so int
            // resource fields keep their values.
            if (field.getAnnotation(annotation) != null && !field.getType().isPrimitive()) {
                set(object, field, null);
            }
        }
    }

    /**
     * The fields of the object's class and its superclasses, up to the platform classes.
     */
    private static java.util.List<Field> fieldsOf(Object object) {
        java.util.List<Field> fields = new java.util.ArrayList<>();
        // The walk stops at the first class whose name starts with "android.", so framework fields
        // are never scanned; e.g. for a screen class extending an app base screen that extends
        // android.app.Activity, only the two app classes are read.
        for (Class<?> c = object.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static void set(Object object, Field field, Object value) {
        try {
            // Needed so private annotated fields can be written.
            field.setAccessible(true);
            field.set(object, value);
        } catch (Exception e) {
            // A write of the wrong type, such as an ImageView into a TextView field, throws here
            // and is only logged, leaving the field unchanged.
            Logger.info("ViewInjector", "set " + field.getName() + " failed: " + e.toString());
        }
    }
}
