package com.talrevio.services.request;

/**
 * The guide pages' name for ApiRequest.
 */
public class BaseRequest extends ApiRequest {
}
