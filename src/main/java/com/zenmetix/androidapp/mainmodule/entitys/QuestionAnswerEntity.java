/*
 * Q&A row that is either a header from title and hint, kind 10, or a message row wrapping a
 * MessageVo, kind 11; getItemType picks the kind by whether the message is null.
 */
package com.zenmetix.androidapp.mainmodule.entitys;

import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo;

import unnamed.BagItem;

public class QuestionAnswerEntity implements BagItem
{

    private String title;
    private String hint;
    private MessageVo qaMessageVo;

    public QuestionAnswerEntity(String title,String hint) {
        this.title=title;
        this.hint=hint;
    }

    /**
     * Passing null here also gives kind 10, with null title and hint.
     */
    public QuestionAnswerEntity(MessageVo messageVo) {
        qaMessageVo = messageVo;
    }

    public String getTitle() {
        return title;
    }

    public MessageVo getQaMessageVo() {
        return qaMessageVo;
    }

    public String getHint() {
        return hint;
    }

    @Override
    public int getItemType() {
        return qaMessageVo == null?10:11;
    }
}
