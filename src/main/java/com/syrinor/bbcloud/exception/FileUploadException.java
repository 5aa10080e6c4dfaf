/*
 * Throwable for upload failures, with no message or fields of its own.
 */
package com.syrinor.bbcloud.exception;

public class FileUploadException extends Throwable {
}
