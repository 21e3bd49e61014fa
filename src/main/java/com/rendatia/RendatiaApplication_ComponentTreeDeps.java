/*
 * Empty final class with no fields, methods or constructors declared.
 */
package com.rendatia;

public final class RendatiaApplication_ComponentTreeDeps {
}
