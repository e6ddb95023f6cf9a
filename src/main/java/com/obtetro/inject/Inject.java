/*
 * A marker annotation with no members; it has no @Retention, so it is not readable by runtime
 * reflection.
 */
package com.obtetro.inject;

public @interface Inject {
}
