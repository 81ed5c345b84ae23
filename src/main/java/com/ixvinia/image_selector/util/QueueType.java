package com.ixvinia.image_selector.util;

/**
 * Order in which waiting image loads run: first asked first, or last asked first.
 */
public enum QueueType {
	FIFO, LIFO
}
