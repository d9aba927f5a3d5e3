package com.lb.library.service;

/**
 * Stand-in for the maker's library class com.lb.library.service.LifecycleService: a Service that is a
 * LifecycleOwner, its lifecycle moved as the service is created, bound, started and destroyed (AndroidX's
 * LifecycleService does that work).
 */
public abstract class LifecycleService extends androidx.lifecycle.LifecycleService {
}
