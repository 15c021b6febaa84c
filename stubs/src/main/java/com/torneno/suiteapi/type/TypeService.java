// Stand-in for the host platform's TypeService.
package com.torneno.suiteapi.type;

/** The host's type registry, handed to the module's object types. */
public class TypeService {
}
