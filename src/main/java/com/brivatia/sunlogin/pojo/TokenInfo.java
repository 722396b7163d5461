package com.brivatia.sunlogin.pojo;

/**
 * The chat id and chat token. toString leaves the token out so that logging it is safe.
 */
public class TokenInfo {
    private String chatId;
    private String token;

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "TokenInfo{" +
                "chatId='" + chatId + '\'' +
                '}';
    }
}
