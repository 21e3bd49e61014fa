/*
 * Declares the method SingletonC implements to inject a RendatiaApplication instance.
 */
package com.rendatia;

public interface RendatiaApplication_GeneratedInjector {
  void injectRendatiaApplication(RendatiaApplication rendatiaApplication);
}
