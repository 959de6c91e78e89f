// Stand-in for the Facebook SDK 3 Graph response (sign-in service).
package com.facebook;

public class Response {
}
