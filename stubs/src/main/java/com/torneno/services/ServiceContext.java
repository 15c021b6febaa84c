// Stand-in for the host platform's ServiceContext.
package com.torneno.services;

/** The identity a host service call runs for. */
public class ServiceContext {
  private final Identity identity;

  public ServiceContext(String identity) {
    this.identity = new Identity(identity);
  }

  public Identity getIdentity() {
    return identity;
  }

  public static class Identity {
    private final String identity;

    public Identity(String identity) {
      this.identity = identity;
    }

    public String getIdentity() {
      return identity;
    }
  }
}
