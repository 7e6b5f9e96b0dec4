// Stand-in for the Easemob chat SDK's message body (common type of text and image bodies).
package com.easemob.chat;

public abstract class MessageBody {
}
