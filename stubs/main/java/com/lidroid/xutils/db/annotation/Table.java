// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): the @Table annotation.
// Holds only what the app uses: the name element (data/LocalOrderData).
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
    String name() default "";
}
