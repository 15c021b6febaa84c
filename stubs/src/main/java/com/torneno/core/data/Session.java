// Stand-in for the host platform's Session.
package com.torneno.core.data;

/** The evaluation session that values are read and cast in. */
public interface Session {
}
