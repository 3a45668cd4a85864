/*
 * Annotation for method parameters, kept at runtime so reflection can read its required string
 * value and an encoded flag that is false unless set.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.PARAMETER})
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
public @interface Param {
    String value();

    boolean encoded() default false;
}
