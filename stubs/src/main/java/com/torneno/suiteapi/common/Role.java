// Stand-in for the host platform's public Role (a role name with its users and groups, as exported).
package com.torneno.suiteapi.common;

import java.util.Set;

public record Role(String name, Set<String> usernames, Set<Long> groups) {}
