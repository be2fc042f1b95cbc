package com.saxonica.config;

/**
 * Stand-in for Saxon-PE's transformer factory, which no public registry serves. E2EDiff hands
 * this class name to XMLUnit, so it must exist; it is Saxon-HE's factory under that name.
 */
public class ProfessionalTransformerFactory extends net.sf.saxon.TransformerFactoryImpl {
}
