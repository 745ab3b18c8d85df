package app.arrays.base

/**
 * The marker that the array markers extend.
 */
interface BaseMarker
