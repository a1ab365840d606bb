/*
 * Stand-in for OkGo 3.0.x's com.lzy.okgo.model.Progress, which no registry serves.
 * Bytes written so far and the announced length (-1 when the server gives none).
 */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;
}
