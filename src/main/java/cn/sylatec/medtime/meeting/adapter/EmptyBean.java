package cn.sylatec.medtime.meeting.adapter;

/**
 * 空列表占位用的 Bean
 */

public  class EmptyBean {
}
