// Stands in for the store's backend server: one API method's handler.
package com.weltaren.server;

import org.json.JSONObject;

public interface Handler {
    JSONObject handle(Req r) throws Exception;
}
