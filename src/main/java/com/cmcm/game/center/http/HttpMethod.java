/*
 * Request kinds for HttpHelper.execute, which builds GET, POST and POST_ADD_BODY and rejects the
 * rest.
 */
package com.cmcm.game.center.http;

enum HttpMethod {
    GET, POST,HEAD,POST_FILE,GET_HEADER,POST_ADD_BODY
}
