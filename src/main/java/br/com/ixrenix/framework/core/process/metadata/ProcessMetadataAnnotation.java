/*
 * Placed on process classes and kept at runtime, so reflection can read it, as getLabel does for
 * label.
 */
package br.com.ixrenix.framework.core.process.metadata;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Como um processo se apresenta ao usuário.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ProcessMetadataAnnotation {

	String label();

	String hint();

	String description();
}
