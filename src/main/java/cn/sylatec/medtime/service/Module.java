/*
 * Marker interface for components that ModuleLocator creates by class name and caches.
 */
package cn.sylatec.medtime.service;

public interface Module {
}
