/*
 * Sends a plain-text internal message through the message queue to the administrators listed in
 * the "admin.id" property. The property is comma-separated and defaults to "1". The body is the
 * subject, a CRLF line break, then the content. Any failure from the queue is passed on to the
 * caller.
 */
package com.lc.ibps.saas.message;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.cloud.message.util.MessageQueueProductorUtil;
import com.lc.ibps.cloud.mq.core.constants.ContentType;
import com.lc.ibps.cloud.mq.core.constants.MessageType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseCallback {

    public void send(String content, String subject) {
        String adminIds = AppUtil.getProperty("admin.id", "1");
        List<String> receivers = new ArrayList<>();
        // Each comma-separated id becomes one receiver, e.g. "1,7" gives receivers "1" and "7";
        // ids are not trimmed.
        receivers.addAll(Arrays.asList(adminIds.split(",")));
        try {
            MessageQueueProductorUtil.send("-1", "System", MessageType.INNER.getValue(), receivers, null, subject,
                    StringUtil.build(subject,"\r\n",content) , ContentType.PLAIN.name(), null, null);
        } catch (Exception e) {
            throw e;
        }finally {
            // Runs after every send, including a failed one.
            MessageQueueProductorUtil.removeIgnoreException();
        }
    }

}
