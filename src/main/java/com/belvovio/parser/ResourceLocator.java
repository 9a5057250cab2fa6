package com.belvovio.parser;

interface ResourceLocator {
    ResourceReference findResource(String resourcePath);
}
