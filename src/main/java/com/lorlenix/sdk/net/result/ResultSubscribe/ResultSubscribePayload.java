/*
 * Holds the connection details of the push subscription and has getters only.
 */
package com.lorlenix.sdk.net.result.ResultSubscribe;

import java.util.List;

/**
 * Broker address, credentials and topics; type "mqtt". Numbers arrive as text.
 */
public class ResultSubscribePayload {
    private String type;
    private String ip;
    /**
     * port and keep_alive are text, so a reader has to parse them; Integer.parseInt throws
     * NumberFormatException on text that isn't a number.
     */
    private String port;
    private String username;
    private String password;
    private String keep_alive;
    private String client_id;
    /**
     * The list is null when the answer has no topics key.
     */
    private List<ResultSubscribePayloadTopics> topics;

    public String getType() { return type; }
    public String getIp() { return ip; }
    public String getPort() { return port; }
    public String getUsername() { return username; }
    public String getPassword() { return password; }
    public String getKeep_alive() { return keep_alive; }
    public String getClient_id() { return client_id; }
    public List<ResultSubscribePayloadTopics> getTopics() { return topics; }
}
