/*
 * Empty marker object that a list holds to get the LoadMoreAdapter row.
 */
package cn.sylatec.medtime.video.adapter

class LoadMoreItem
