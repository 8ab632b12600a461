/*
 * Holds one upload's byte counts: total comes from the request's content-length, and uploaded
 * grows as body bytes are written.
 */
package cn.garnera.small.reader.service;

final class UploadProgress {

    int total;
    int uploaded;
}
