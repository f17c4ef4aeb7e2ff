/*
 * Sets up the base share controller for a first-level comment. The comment's content becomes the
 * share title, its id the share URL, the content type is 2, and its author's id is the login user
 * id. A null comment throws IllegalArgumentException after the superclass constructor has run.
 */
package com.aldatro.bus.tools;

import android.support.v4.app.FragmentActivity;

import com.aldatro.bus.bean.FirstCommentBean;

public class FirstCommentShareHelper extends ShareController {

    private FirstCommentBean comment;

    public FirstCommentShareHelper(FragmentActivity activity, FirstCommentBean comment) {
        super(activity);
        this.comment = comment;
        if (this.comment == null) {
            throw new IllegalArgumentException("Be shared object content can not be null!");
        }
        setShareTitle(this.comment.getContent());
        setShareUrl(this.comment.getId());
        setContentType(2);
        setLoginUserId(this.comment.getUser_id());
    }

}
