/*
 * Empty final class with no fields, so only its type carries any information.
 */
package cn.garnera.small.reader.event;

public final class OpenBookstoreEvent {

}
