package com.caltevan.gz.ticket.service.interfaces;

/**
 * 选择框回调
 *
 */
public interface ChoiceCallBack {

    /**
     * 选择某一项
     * @param position 选择项
     */
    void choiceItem(int position);
}
