/*
 * Callback type with one argument-free done() method that implementers must provide.
 */
package esso.App.wifiDoctor_methods;

public interface Reconnect_interface {
    void done();
}
