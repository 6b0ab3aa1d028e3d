package com.zentario.cmsstaff;

import b.f.e.b_2;

/**
 * Adds no behaviour; it only gives b_2 a name in this package.
 */
public class GenericFileProvider extends b_2 {
}
