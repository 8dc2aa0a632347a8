package com.talrevio.data.vo;

/**
 * Reply to an SMS-code request; when an image code is needed it carries its URL and the ukey.
 */
public class SendSMSData extends SImageCodeData {
}
