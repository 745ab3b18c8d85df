/*
 * Declares a member-less marker interface that only extends BaseMarker.
 */
package app.arrays.base

interface IntArrayMarker : BaseMarker
