// Stands in for the GDT ad SDK's AdError (com.qq.e), which no registry serves: why no ad came.
package com.qq.e.comm.util;

public class AdError {
}
