/*
 * Encodes, once per instance, the byte sequences written for JSON keys, punctuation and the null
 * marker, so callers copy ready bytes instead of encoding strings. The constructor fills every
 * field through initTokens. NorroTiaJsonOutputStream then reads the public arrays directly and
 * hands the same instance to each JsonWriter it creates. clearTokens nulls all of them when that
 * stream closes.
 */
package com.norrotia.io.json;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class JsonTokens {

    /**
     * Each key token already includes its surrounding double quotes, so a writer can emit it right
     * before the colon token without adding quote bytes.
     */
    public byte[] envelopeToken = null;
    public byte[] datatableToken = null;
    public byte[] headerToken = null;
    public byte[] columnToken = null;
    public byte[] bodyToken = null;
    public byte[] rowToken = null;
    public byte[] messagesToken = null;
    public byte[] messageToken = null;
    public byte[] nameAttrToken = null;
    public byte[] typeAttrToken = null;
    public byte[] sizeAttrToken = null;
    public byte[] constraintAttrToken = null;
    public byte[] useAttrToken = null;
    public byte[] crudAttrToken = null;
    public byte[] codeAttrToken = null;
    public byte[] textToken = null;
    /**
     * Unlike the key tokens, this is a complete JSON object with its own braces, quotes and colon,
     * not a key.
     */
    public byte[] nullValue = null;

    /**
     * The punctuation tokens below are one byte each under UTF-8.
     */
    public byte[] issuccessAttrToken = null;
    public byte[] arrayOpen = null;
    public byte[] arrayClose = null;
    public byte[] objectOpen = null;
    public byte[] objectClose = null;
    public byte[] quote = null;
    public byte[] colon = null;
    public byte[] comma = null;

    /**
     * The tokens are usable as soon as construction returns. An unsupported charset surfaces as
     * the UnsupportedEncodingException itself, which is an IOException.
     */
    public JsonTokens() throws IOException {
        try {
            initTokens();
        } catch (UnsupportedEncodingException e) {
            throw e;
        }
    }

    /**
     * Every getBytes call uses JsonConstants.CHARSET_NAME. That keeps these tokens in the same
     * encoding as other bytes encoded with that constant, such as the "true"/"false" literals in
     * the output stream.
     */
    private void initTokens() throws UnsupportedEncodingException {

        envelopeToken = "\"envelope\"".getBytes(JsonConstants.CHARSET_NAME);
        datatableToken = "\"datatable\"".getBytes(JsonConstants.CHARSET_NAME);
        headerToken = "\"header\"".getBytes(JsonConstants.CHARSET_NAME);
        columnToken = "\"column\"".getBytes(JsonConstants.CHARSET_NAME);
        bodyToken = "\"body\"".getBytes(JsonConstants.CHARSET_NAME);
        rowToken = "\"row\"".getBytes(JsonConstants.CHARSET_NAME);

        messagesToken = "\"messages\"".getBytes(JsonConstants.CHARSET_NAME);
        messageToken = "\"message\"".getBytes(JsonConstants.CHARSET_NAME);

        nameAttrToken = "\"@name\"".getBytes(JsonConstants.CHARSET_NAME);
        typeAttrToken = "\"@type\"".getBytes(JsonConstants.CHARSET_NAME);
        sizeAttrToken = "\"@size\"".getBytes(JsonConstants.CHARSET_NAME);
        constraintAttrToken = "\"@constraint\"".getBytes(JsonConstants.CHARSET_NAME);
        useAttrToken = "\"@use\"".getBytes(JsonConstants.CHARSET_NAME);
        crudAttrToken = "\"@crud\"".getBytes(JsonConstants.CHARSET_NAME);
        codeAttrToken = "\"@code\"".getBytes(JsonConstants.CHARSET_NAME);
        textToken = "\"#text\"".getBytes(JsonConstants.CHARSET_NAME);
        nullValue = "{\"@isnull\":\"true\"}".getBytes(JsonConstants.CHARSET_NAME);

        issuccessAttrToken = "\"@issuccess\"".getBytes(JsonConstants.CHARSET_NAME);
        arrayOpen = "[".getBytes(JsonConstants.CHARSET_NAME);
        arrayClose = "]".getBytes(JsonConstants.CHARSET_NAME);
        objectOpen = "{".getBytes(JsonConstants.CHARSET_NAME);
        objectClose = "}".getBytes(JsonConstants.CHARSET_NAME);
        quote = "\"".getBytes(JsonConstants.CHARSET_NAME);
        colon = ":".getBytes(JsonConstants.CHARSET_NAME);
        comma = ",".getBytes(JsonConstants.CHARSET_NAME);

    }

    /**
     * Drops every array. NorroTiaJsonOutputStream calls this last in close and then sets its field
     * to null, and its close returns early while that field is null.
     */
    public void clearTokens() {
        this.envelopeToken = null;
        this.datatableToken = null;
        this.headerToken = null;
        this.columnToken = null;
        this.bodyToken = null;
        this.rowToken = null;
        this.messagesToken = null;
        this.messageToken = null;
        this.nameAttrToken = null;
        this.typeAttrToken = null;
        this.sizeAttrToken = null;
        this.constraintAttrToken = null;
        this.useAttrToken = null;
        this.crudAttrToken = null;
        this.codeAttrToken = null;
        this.textToken = null;
        this.nullValue = null;
        this.issuccessAttrToken = null;
        this.arrayOpen = null;
        this.arrayClose = null;
        this.objectOpen = null;
        this.objectClose = null;
        this.quote = null;
        this.colon = null;
        this.comma = null;
    }

}
