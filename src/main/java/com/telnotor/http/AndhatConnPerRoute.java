/*
 * Supplies one fixed per-route connection limit to the connection manager, the same for every
 * route and 20 unless another value is passed.
 */
package com.telnotor.http;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

class AndhatConnPerRoute  implements ConnPerRoute  {

    private final  int _conPerRoute;

    AndhatConnPerRoute(int aConPerRoute){
        _conPerRoute = aConPerRoute;
    }

    AndhatConnPerRoute(){
        this(20);
    }

    @Override
    public int getMaxForRoute(HttpRoute aHttproute) {
        return _conPerRoute;
    }

}
