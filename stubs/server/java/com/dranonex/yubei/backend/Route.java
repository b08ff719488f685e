// Stand-in for the app's backend: one endpoint's handler.
package com.dranonex.yubei.backend;

/** Answers one request; the returned object becomes the envelope's "data". */
public interface Route {
    Object handle(Call c) throws Fail;
}
