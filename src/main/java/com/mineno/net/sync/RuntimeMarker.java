/*
 * A memberless marker annotation, retained at runtime for reflection.
 */
package com.mineno.net.sync;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMarker {
}
