/*
 * Supplies a NavigationListener through its single getter.
 */
package com.github.fendarel.core;

public interface ListenerProvider {

    NavigationListener getListener();
}
