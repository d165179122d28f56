package com.belneria.hierarchy.dialog2;

// Marker interface.
public interface DialogMarker {
}
