package com.sylevia.assistant.bean;

/**
 * Login, registration or payment status event; registerStatus holds the code.
 */
public class EventMessageStatus
{
    public int registerStatus;
}
