/*
 * Resolves a "type.name" string to a resource id in the app's own package via getIdentifier.
 */
package com.lorvotix.components;

import android.content.Context;

public class Resources {  
	private static String[] getTypeAndTarget(String resource) {
		String[] fragments = resource.split("\\.");
		String type = fragments[0];
		
		StringBuilder builder = new StringBuilder();
		
		if (fragments.length > 1) {
			for (int i = 1; i < fragments.length; i++) {
				builder.append(fragments[i] + ".");
			}
		}
		
		// "id.a.b" gives type "id" and name "a.b"; a string with no dot leaves the builder empty,
		// so substring throws.
		String target = builder.toString().substring(0, builder.length() - 1);
		return new String[] { type, target };				
	}
	
	public static int fromStr(Context ctx, String resource) {		
		String[] typeAndTarget = getTypeAndTarget(resource);	
		return ctx.getResources().getIdentifier(typeAndTarget[1], typeAndTarget[0], ctx.getPackageName());
	}
	
	public static int[] getIntArray(Context ctx, String resource) {
		return ctx.getResources().getIntArray(fromStr(ctx, resource));
	}
}
