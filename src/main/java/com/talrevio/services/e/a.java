package com.talrevio.services.e;

import com.talrevio.services.request.ApiRequest;

/**
 * The book-unlock request's name for ApiRequest.
 */
public class a extends ApiRequest {
}
