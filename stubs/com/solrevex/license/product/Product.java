/*
 * Stand-in for the SolreVex licence framework (a separate library of the program's maker, not available here):
 * only the members that the licence module calls.
 */
package com.solrevex.license.product;

public class Product {

	private final String productId;
	private final boolean extension;

	public Product(String productId, boolean extension) {
		this.productId = productId;
		this.extension = extension;
	}

	public String getProductId() {
		return productId;
	}

	public boolean isExtension() {
		return extension;
	}
}
