// Stand-in for comScore's com.comscore.Configuration: the clients that Analytics reports for.
package com.comscore;

import java.util.ArrayList;
import java.util.List;

public class Configuration {
    private final List<ClientConfiguration> clients = new ArrayList<>();

    Configuration() {
    }

    public void addClient(ClientConfiguration client) {
        clients.add(client);
    }
}
